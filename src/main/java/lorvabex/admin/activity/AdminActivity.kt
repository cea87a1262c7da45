package lorvabex.admin.activity

import androidx.appcompat.app.AppCompatActivity

class AdminActivity : AppCompatActivity()
