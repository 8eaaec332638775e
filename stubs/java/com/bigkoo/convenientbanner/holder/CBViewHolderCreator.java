// Stand-in for the Bigkoo ConvenientBanner library, which no registry serves: makes a new Holder
// for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    T createHolder();
}
