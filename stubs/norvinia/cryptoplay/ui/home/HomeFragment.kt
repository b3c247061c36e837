package norvinia.cryptoplay.ui.home

import norvinia.cryptoplay.ui.base.BaseFragment

/**
 * Build bridge, not the app's code: stands for src/main/java/.../ui/home/HomeFragment.kt (still in app.xml's
 * exclusion list) with what RecordResponseConsumer's home kind, built with the recordings screen, names: the
 * type (a BaseFragment). Delete this file when HomeFragment.kt joins the build.
 */
abstract class HomeFragment : BaseFragment()
