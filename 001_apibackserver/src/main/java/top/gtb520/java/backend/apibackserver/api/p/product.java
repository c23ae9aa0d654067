/*
 * Declares an empty public class with no fields or methods.
 */
package top.gtb520.java.backend.apibackserver.api.p;

public class product {
}
