package lorvabex.activity

/** The in-app web page under the name the help and menu screens open it by: see WebActivity. */
class WebViewActivity : WebActivity()
