/*
 * Adapts one DebugMenuListener to serve as an RxJava Consumer, an RxJava Function or a Play
 * Services success listener. Every callback hands its value to action.invoke, and caseIndex only
 * decides how apply casts the result.
 */
package app.glide

import com.google.android.gms.tasks.OnSuccessListener as SuccessListener
import app.debug.DebugMenuListener
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.functions.Function as ValueMapper
import norvinia.cryptoplay.CryptoPLAYApp
import norvinia.cryptoplay.data.network.model.ShowCaseResponse
import norvinia.cryptoplay.ui.movie.MovieCategoryAdapter2 as MovieParentItemAdapter

class LambdaAdapter(@JvmField val caseIndex: Int, @JvmField val action: DebugMenuListener) :
    ValueConsumer<Any?>, ValueMapper<Any, Any>, SuccessListener<Any?> {

    override fun accept(value: Any?) {
        when (caseIndex) {
            0 -> {
                CryptoPLAYApp.ZERO_FLAG.let { flag ->
                    action.invoke(value)
                }
            }
            else -> action.invoke(value)
        }
    }

    override fun apply(value: Any): Any {
        return when (caseIndex) {
            // With caseIndex 1 the result must be a ShowCaseResponse, and any other index expects
            // a MovieCategoryAdapter2; a result of another type throws ClassCastException here.
            1 -> action.invoke(value) as ShowCaseResponse
            else -> action.invoke(value) as MovieParentItemAdapter
        }
    }

    override fun onSuccess(payload: Any?) {
        action.invoke(payload)
    }
}
