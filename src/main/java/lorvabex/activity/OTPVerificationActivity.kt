package lorvabex.activity

import androidx.appcompat.app.AppCompatActivity

class OTPVerificationActivity : AppCompatActivity()
