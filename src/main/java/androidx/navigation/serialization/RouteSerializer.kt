/*
 * Turns a serializable route object into a route string: RouteEncoder encodes its property values,
 * then each descriptor element, in declaration order, is paired with its NavType from typeMap and
 * appended to a RouteBuilder. properHash combines the serial name and element names into an Int.
 */
package androidx.navigation.serialization

import androidx.navigation.NavType
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer
import routing.RouteEncoder

internal fun KSerializer<*>.properHash(): Int {
    var hash = descriptor.serialName.hashCode()
    for (i in 0 until descriptor.elementsCount) {
        // Polynomial hash with factor 31 over the element names; Int overflow wraps silently, so
        // the result can be negative.
        hash = hash * 31 + descriptor.getElementName(i).hashCode()
    }
    return hash
}

@OptIn(InternalSerializationApi::class)
internal fun generateRouteWithArgs(route: Any, typeMap: LinkedHashMap<String, NavType<Any?>>): String {
    val serializer = route::class.serializer()
    val encoder = RouteEncoder(serializer, typeMap)
    val values = encoder.encode(route)
    val builder = RouteBuilder(serializer)

    // appends the encoded values of each argument to the route
    val argBuilder: (Int, String, NavType<Any?>) -> Unit = { index, name, type ->
        builder.appendArg(index, name, type, values[name]!!)
    }

    for (i in 0 until serializer.descriptor.elementsCount) {
        val paramName = serializer.descriptor.getElementName(i)
        val arg = typeMap[paramName] ?:
        error("Cannot locate NavType for argument [$paramName]")
        argBuilder(i, paramName, arg)
    }
    return builder.path + builder.pathArgs + builder.queryArgs
}
