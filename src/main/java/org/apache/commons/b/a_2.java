/*
 * Declares an empty deprecated interface with no members.
 */
package org.apache.commons.b;

@Deprecated
public interface a_2 {
}
