package lorvabex.common.allprofiles

import androidx.appcompat.app.AppCompatActivity

class NseProfileActivity : AppCompatActivity()
