/**
 * Declares an empty class with no fields or methods, only the default constructor.
 */
class Region {

}
