package lorvabex.client.fragments.mandate

import androidx.appcompat.app.AppCompatActivity

// Stands for MandateListActivity.kt (issue 16) until that screen is in the build; delete it then.
class MandateListActivity : AppCompatActivity()
