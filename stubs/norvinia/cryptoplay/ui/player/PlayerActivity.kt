package norvinia.cryptoplay.ui.player

import androidx.appcompat.app.AppCompatActivity

/**
 * Build bridge, not the app's code: stands for the player screen (src/main/java/.../ui/player/PlayerActivity.kt,
 * still in app.xml's exclusion list) so that BaseFragment, whose startPlayer opens it, compiles. Delete this
 * file when PlayerActivity.kt joins the build.
 */
class PlayerActivity : AppCompatActivity()
