package com.daltetra.dip.server;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import com.daltetra.dip.utils.JSON;
import com.google.gson.Gson;

/**
 * The backend's Spring MVC setup: every bean of com.daltetra.dip, JSON through the project's Gson
 * (both for bodies and for objects passed as one request parameter), and the audit interceptor.
 * The exception mapping is {@link BackendExceptionHandler}. {@code javax.annotation.PostConstruct}
 * methods are called by Spring's CommonAnnotationBeanPostProcessor, which honours them when
 * javax.annotation-api is on the class path.
 */
@Configuration
@EnableWebMvc
@ComponentScan("com.daltetra.dip")
public class BackendWebConfig implements WebMvcConfigurer {
    @Override
    public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
        converters.add(new ByteArrayHttpMessageConverter());
        converters.add(new StringHttpMessageConverter(StandardCharsets.UTF_8));
        converters.add(new GsonHttpMessageConverter() {
            @Override
            public Gson getGson() {
                // Always the current one: JSON rebuilds it when an adapter is registered
                return JSON.gson();
            }
        });
    }

    @Override
    public void addFormatters(FormatterRegistry registry) {
        registry.addConverter(new JsonParamConverter());
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new AuditInterceptor());
    }
}
