/**
 * An empty interface: it declares no methods, so it only marks a type.
 */
interface ModelProvider {


}
