package com.dorvemex.unittest.commons.pojo.chain;

import com.openpojo.reflection.PojoClass;

public interface Modifier {
    /**
     * Creates a modified instance of the given pojo class.
     *
     * @param source Source Pojo class.
     * @return Modified pojo class.
     */
    PojoClass modify(PojoClass source);
}
