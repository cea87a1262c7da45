package lorvabex.broker.bseOnboarding

import androidx.appcompat.app.AppCompatActivity

// The broker's BSE document screen (extra "bseid"), which no file of the first commit holds.
class BrokerBse_DocSubmitActivity : AppCompatActivity()
