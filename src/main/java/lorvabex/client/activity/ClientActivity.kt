package lorvabex.client.activity

import androidx.appcompat.app.AppCompatActivity

class ClientActivity : AppCompatActivity()
