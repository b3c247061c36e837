package norvinia.cryptoplay.ui.epg

import io.reactivex.functions.Consumer
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BasePresenter

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/epg/RecordResponseConsumer.kt (still in
 * app.xml's exclusion list: its kinds are the EPG, home, main and recordings presenters') so that the home
 * page's record toggle, which hands it the server's answer, compiles; until then the answer is dropped (the
 * popup has already shown the new state). Delete this file when RecordResponseConsumer.kt joins the build.
 */
class RecordResponseConsumer(val presenter: BasePresenter, val childItem: HomeChildItem, val recorded: Boolean, val kind: Int) :
    Consumer<Any> {
    override fun accept(response: Any) {}
}
