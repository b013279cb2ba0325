/**
 * Declares an empty class with no fields or methods.
 */
class SharedResource {


}
