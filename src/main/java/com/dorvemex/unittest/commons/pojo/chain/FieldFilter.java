package com.dorvemex.unittest.commons.pojo.chain;

import com.dorvemex.unittest.commons.pojo.Predicate;
import com.openpojo.reflection.PojoField;

public interface FieldFilter extends Predicate<PojoField> {
}
