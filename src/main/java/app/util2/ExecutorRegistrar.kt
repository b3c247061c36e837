/*
 * Turns Firebase executors into Kotlin coroutine dispatchers. Each instance is a ComponentFactory
 * whose create fetches from the ComponentContainer the Executor qualified by one Firebase
 * concurrency annotation and wraps it with asCoroutineDispatcher; the companion holds one preset
 * instance per annotation.
 */
package app.util2

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified as QualifiedType
import kotlinx.coroutines.asCoroutineDispatcher
import com.google.firebase.annotations.concurrent.Background as BackgroundQualifier
import com.google.firebase.annotations.concurrent.Blocking as BlockingQualifier
import com.google.firebase.annotations.concurrent.Lightweight as LightweightQualifier
import com.google.firebase.annotations.concurrent.UiThread as UiQualifier
import java.util.concurrent.Executor

/**
 * Wraps the executor registered under the qualifier chosen by [id].
 */
class ExecutorRegistrar(val id: Int) : ComponentFactory<Any> {

    override fun create(container: ComponentContainer): Any {
        // id 0 is Blocking, 1 Lightweight, 2 Background, and any other value, including negatives,
        // selects UiThread; every call builds a new dispatcher around the executor.
        return when(id) {
            0 -> (container.get(QualifiedType(BlockingQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            1 -> (container.get(QualifiedType(LightweightQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            2 -> (container.get(QualifiedType(BackgroundQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
            else -> (container.get(QualifiedType(UiQualifier::class.java, Executor::class.java)) as Executor).asCoroutineDispatcher()
        }
    }

    companion object {

        /**
         * Fixed ids 0 to 3 match the branches in create, one shared factory per qualifier.
         */
        val blockingExecutor: ExecutorRegistrar = ExecutorRegistrar(0)
        
        val lightweightExecutor: ExecutorRegistrar = ExecutorRegistrar(1)
        
        val backgroundExecutor: ExecutorRegistrar = ExecutorRegistrar(2)
        
        val uiExecutor: ExecutorRegistrar = ExecutorRegistrar(3)
    }
}
