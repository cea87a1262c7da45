package lorvabex.broker.nseOnborading

import androidx.appcompat.app.AppCompatActivity

class BrokerNseOnBoardingActivity : AppCompatActivity()
