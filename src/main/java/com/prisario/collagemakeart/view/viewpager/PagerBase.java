/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.prisario.collagemakeart.view.viewpager;

public abstract class PagerBase {

}
