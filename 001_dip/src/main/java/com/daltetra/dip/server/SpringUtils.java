/*
 * Lets code outside Spring's management reach the backend's application context. Spring calls
 * setApplicationContext on this component at startup, which publishes it as the static instance
 * that getInstance, getBean and autowire then use.
 */
package com.daltetra.dip.server;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Reaches the backend's Spring context from objects that are not beans: {@code autowire(this)} fills
 * their {@code @Autowired} fields.
 */
@Component
public class SpringUtils implements ApplicationContextAware {
    /**
     * Volatile so that threads other than the one Spring starts up on see the instance once it is
     * set.
     */
    private static volatile SpringUtils instance;
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
        instance = this;
    }

    public static SpringUtils getInstance() {
        // Any call made before Spring has injected the context fails here instead of returning
        // null.
        if (instance == null) {
            throw new IllegalStateException("The Spring context is not started");
        }
        return instance;
    }

    public void autowire(Object o) {
        context.getAutowireCapableBeanFactory().autowireBean(o);
    }

    public static <T> T getBean(Class<T> clazz) {
        return getInstance().context.getBean(clazz);
    }
}
