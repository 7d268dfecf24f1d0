package com.daltetra.dip.docgen.resolver;

/** Description of an iterable placeholder.*/
public class IterableDescription<I, O>{

	/**The class of possible iterable item. Void.class if no items*/
	public final Class<I> input;
	/**The class of the resulting object that should be typed*/
	public final Class<O> output;
	/**A name used as replacement for each item of the iteratble*/
	public final String replacement;

	/**
	 * Private: instances come only from the iterablePlaceholder factories.
	 */
	private IterableDescription(Class<I> input, Class<O> output, String replacement) {
		super();
		this.input = input;
		this.output = output;
		this.replacement = replacement;
	}
	
	/**Helper syntax sugar to create a new iterbale placeholder*/
    public static <O> IterableDescription<Void, O> iterablePlaceholder(Class<O> output , String replacement){
    	// Placeholders without an input item get Void.class as their input type.
    	return iterablePlaceholder(Void.class, output, replacement);
    }
	
	/**Helper syntax sugar to create a new iterbale placeholder*/
    public static <I, O> IterableDescription<I, O> iterablePlaceholder(Class<I> input, Class<O> output ,String replacement){
    	return new IterableDescription<I, O>(input, output, replacement);
    }


}
