package lorvabex.broker.bseOnboarding

import androidx.appcompat.app.AppCompatActivity

// Stands for BrokerBseOnBoardingActivity.kt (the broker's BSE onboarding, not in the build yet):
// delete it when that file comes off tools/excluded-sources.txt.
class BrokerBseOnBoardingActivity : AppCompatActivity()

// The broker's BSE document screen, which no file of the first commit holds.
class BrokerBse_DocSubmitActivity : AppCompatActivity()
