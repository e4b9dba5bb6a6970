/*
 * Factory contract whose createHolder returns an object of the type parameter Holder.
 */
package com.prirofen.gwlibrary.view.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
