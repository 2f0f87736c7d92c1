/*
 * Declares an empty class with no fields or methods.
 */
package com.galvivo.feature.rights;

public class RightsType {
}
