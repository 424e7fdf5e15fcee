package com.dorvemex.unittest.commons.pojo.chain;

import com.openpojo.reflection.PojoClass;
import com.openpojo.validation.Validator;
import com.openpojo.validation.ValidatorBuilder;
import com.openpojo.validation.test.Tester;

import java.util.ArrayList;
import java.util.List;

public class TestChain {

    private interface ChainLink {
        PojoClass process(PojoClass source);
    }

    private class TesterChainLink implements ChainLink {
        private Tester tester;

        private TesterChainLink(Tester tester) {
            this.tester = tester;
        }

        @Override
        public PojoClass process(PojoClass source) {
            tester.run(source);
            return source;
        }
    }

    private class ModifierChainLink implements ChainLink {
        private Modifier modifier;

        private ModifierChainLink(Modifier modifier) {
            this.modifier = modifier;
        }

        @Override
        public PojoClass process(PojoClass source) {
            return modifier.modify(source);
        }
    }

    private List<ChainLink> chain = new ArrayList<ChainLink>();

    private TestChain() {
    }

    public static TestChain startWith(Tester tester) {
        TestChain testChain = new TestChain();
        return testChain.then(tester);
    }

    public static TestChain startWith(Modifier modifier) {
        TestChain testChain = new TestChain();
        return testChain.then(modifier);
    }

    public TestChain then(Tester tester) {
        chain.add(new TesterChainLink(tester));
        return this;
    }

    public TestChain then(Modifier modifier) {
        chain.add(new ModifierChainLink(modifier));
        return this;
    }

    public Tester build() {
        return new Tester() {
            @Override
            public void run(PojoClass pojoClass) {
                for (ChainLink chainLink : chain) {
                    pojoClass = chainLink.process(pojoClass);
                }
            }
        };
    }

    public Validator buildValidator() {
        return ValidatorBuilder.create().with(build()).build();
    }
}
