/*
 * Joins several iterable placeholders that take the same input type into one, tagging each
 * produced value with the replacement name of the placeholder that made it. resolve walks the
 * members in collection order and flattens their items into ValueReplacementPair objects.
 */
package com.daltetra.dip.docgen.resolver;

import com.daltetra.dip.docgen.resolver.GenericPlaceholder.IterablePlaceholder;

import java.util.ArrayList;
import java.util.Collection;

/**An iterable placeholder build on top of a list of iterables.
 * 
 * All those iterables must have the same inputs
 * */
public class IterableUnionPlaceholder<DocGenContext, I> implements IterablePlaceholder<DocGenContext, I, IterableUnionPlaceholder.ValueReplacementPair>  {
	
	/** A pair of an output and the placeholder to replace in the template */
	public static class ValueReplacementPair{
		/**
		 * Typed Object because the members may produce different output types.
		 */
		public final Object value;
		public final String replacement;
		public ValueReplacementPair(Object value, String replacement) {
			super();
			this.value = value;
			this.replacement = replacement;
		}
	}
	
	private final Class<I> inputClazz;
	/**
	 * The two-argument constructor stores the caller's collection as given, so add also grows that
	 * collection; the one-argument constructor starts from a fresh ArrayList.
	 */
	private final Collection<IterablePlaceholder<DocGenContext, I, ?>> iterables;
	
	public IterableUnionPlaceholder(Class<I> inputClazz, Collection<IterablePlaceholder<DocGenContext, I, ?>> iterables) {
		super();
		this.inputClazz = inputClazz;
		this.iterables = iterables;
	}
	
	public IterableUnionPlaceholder(Class<I> inputClazz) {
		this(inputClazz, new ArrayList<>());
	}
	
	/**
	 * Returns this so calls can be chained.
	 */
	public IterableUnionPlaceholder<DocGenContext, I> add(IterablePlaceholder<DocGenContext, I, ?> iterable){
		iterables.add(iterable);
		return this;
	}
	
	@Override
	public Collection<ValueReplacementPair> resolve(DocGenContext docGenContext, I input) throws PlaceholderExpectedException {
		// Example: members yielding [x, y] with replacement p and [z] with q give (x,p), (y,p),
		// (z,q). An exception from any member ends the whole resolve.
		ArrayList<ValueReplacementPair> result = new ArrayList<>();
		for(IterablePlaceholder<DocGenContext, I, ?> iterable : iterables){
			String replacement = iterable.getDescription().replacement;
			for(Object out : iterable.resolve(docGenContext, input)){
				result.add(new ValueReplacementPair(out, replacement));
			}
		}
		return result;
	}
	
	@Override
	public IterableDescription<I, ValueReplacementPair> getDescription() {
		// The fixed replacement stands for the union as a whole, because each pair carries its own
		// replacement.
		return IterableDescription.iterablePlaceholder(inputClazz, ValueReplacementPair.class, "$unused");
	}

}
