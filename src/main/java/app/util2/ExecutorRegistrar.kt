package app.util2

import components.ComponentContainer
import factory.ComponentRegistrar
import factory.QualifiedType
import kotlinx.coroutines.O_2
import qualifiers.BackgroundQualifier
import qualifiers.BlockingQualifier
import qualifiers.LightweightQualifier
import qualifiers.UiQualifier
import java.util.concurrent.Executor

/**
 * Wraps the executor registered under the qualifier chosen by [id].
 */
class ExecutorRegistrar(val id: Int) : ComponentRegistrar {

    /**
     * Id 0 wraps the blocking executor, 1 the lightweight one, 2 the background one, and any other
     * id the UI executor. Each lookup requires an Executor registered under that qualifier.
     */
    override fun create(container: ComponentContainer): Any {
        return when(id) {
            0 -> O_2((container.get(QualifiedType(BlockingQualifier::class.java, Executor::class.java)) as Executor))
            1 -> O_2((container.get(QualifiedType(LightweightQualifier::class.java, Executor::class.java)) as Executor))
            2 -> O_2((container.get(QualifiedType(BackgroundQualifier::class.java, Executor::class.java)) as Executor))
            else -> O_2((container.get(QualifiedType(UiQualifier::class.java, Executor::class.java)) as Executor))
        }
    }

    /**
     * These are shared instances whose ids must match the branches of create.
     */
    companion object {

        val blockingExecutor: ExecutorRegistrar = ExecutorRegistrar(0)
        
        val lightweightExecutor: ExecutorRegistrar = ExecutorRegistrar(1)
        
        val backgroundExecutor: ExecutorRegistrar = ExecutorRegistrar(2)
        
        val uiExecutor: ExecutorRegistrar = ExecutorRegistrar(3)
    }
}
