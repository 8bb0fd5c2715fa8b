package com.ts.common.internal.di;

import java.lang.reflect.Method;

/**
 * Builds a component through the class Dagger generates for it ("Dagger" + its name, in its
 * package), the same as Dagger&lt;Component&gt;.builder().module(...)...build().
 */
public final class Dagger2Helper {

    private Dagger2Helper() {
    }

    /**
     * @param modules each one is handed to the builder method that takes its class; modules not
     *                given are defaulted by the builder.
     * @throws IllegalArgumentException when the builder has no method for one of the modules.
     */
    public static <T> T buildComponent(Class<T> componentClass, Object... modules) {
        try {
            Class<?> generated = Class.forName(componentClass.getPackage().getName() + ".Dagger" + componentClass.getSimpleName());
            Object builder = generated.getMethod("builder").invoke(null);
            for (Object module : modules) {
                Method setter = null;
                for (Method method : builder.getClass().getDeclaredMethods()) {
                    if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(module)) {
                        setter = method;
                    }
                }
                if (setter == null) {
                    throw new IllegalArgumentException(module.getClass().getName() + " is not a module of " + componentClass.getName());
                }
                setter.invoke(builder, module);
            }
            return componentClass.cast(builder.getClass().getMethod("build").invoke(builder));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to build " + componentClass.getName(), e);
        }
    }
}
