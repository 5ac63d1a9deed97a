/*
 * Declares an empty class with no fields or methods.
 */
package net.velratec.yzj.www.ljq.protocol;

public class JsonParse {
}
