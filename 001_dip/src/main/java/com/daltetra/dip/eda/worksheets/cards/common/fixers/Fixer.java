package com.daltetra.dip.eda.worksheets.cards.common.fixers;

import com.daltetra.dip.eda.worksheets.cards.Card;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCardContainer;

import java.util.stream.Collectors;

/** Turns a card into a fixed card; a fixer never modifies the card it is given. */
public abstract class Fixer {
    /** Gives the card unchanged. */
    public static final Fixer NONE = new Fixer() {
        @Override
        public Card fix(Card card) {
            return card;
        }
    };

    public abstract Card fix(Card card);

    /** This fixer, then next on its output. */
    public Fixer then(Fixer next) {
        Fixer first = this;
        return new Fixer() {
            @Override
            public Card fix(Card card) {
                return next.fix(first.fix(card));
            }
        };
    }

    /** This fixer, then next on its output and on every card that output contains, at any depth. */
    public Fixer thenRecursive(Fixer next) {
        return then(new Fixer() {
            @Override
            public Card fix(Card card) {
                Card fixed = next.fix(card);
                if (fixed instanceof AbstractCardContainer) {
                    AbstractCardContainer container = (AbstractCardContainer) fixed;
                    fixed = container.withCards(container.cards.stream().map(this::fix).collect(Collectors.toList()));
                }
                return fixed;
            }
        });
    }
}
