/*
 * Sorts categories by the spelling CharacterParser gives their names.
 */
package com.cyneren.wfx.comm.comparator;

import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.CharacterParser;

import java.util.Comparator;

/** Product categories in the alphabetical order of their names' spelling. */
public class ProductCategoryCompartor implements Comparator<ProductCategoryBean> {

    @Override
    public int compare(ProductCategoryBean o1, ProductCategoryBean o2) {
        CharacterParser parser = CharacterParser.getInstance();
        // Plain String.compareTo on the spellings, so equal spellings return 0.
        return parser.getSelling(o1.name).compareTo(parser.getSelling(o2.name));
    }
}
