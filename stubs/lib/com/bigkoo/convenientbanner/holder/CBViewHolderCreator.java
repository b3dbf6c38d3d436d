// Stand-in for ConvenientBanner's CBViewHolderCreator: makes a page holder.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
  Holder createHolder();
}
