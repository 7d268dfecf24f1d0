package com.daltetra.dip.server;

import java.util.Set;

import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.ConditionalGenericConverter;

import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonElement;

/**
 * Reads a whole object passed as one request parameter from its JSON (the project's own classes and
 * Gson trees; other types keep Spring's conversions).
 */
public class JsonParamConverter implements ConditionalGenericConverter {
    @Override
    public Set<ConvertiblePair> getConvertibleTypes() {
        return Set.of(new ConvertiblePair(String.class, Object.class));
    }

    @Override
    public boolean matches(TypeDescriptor sourceType, TypeDescriptor targetType) {
        Class<?> c = targetType.getType();
        return JsonElement.class.isAssignableFrom(c)
                || (c.getName().startsWith("com.daltetra.") && !c.isEnum() && !c.isArray());
    }

    @Override
    public Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType) {
        String s = (String) source;
        if (s == null || s.isBlank()) {
            return null;
        }
        return JSON.gson().fromJson(s, targetType.getResolvableType().getType());
    }
}
