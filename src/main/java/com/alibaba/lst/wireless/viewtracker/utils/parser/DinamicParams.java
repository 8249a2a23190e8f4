/*
 * Holds the data an expression reads, set once through Builder. A build without withOriginalData
 * holds null, and getValue then returns null.
 */
package com.alibaba.lst.wireless.viewtracker.utils.parser;

/**
 * What a DinamicExpression is evaluated against.
 */
public class DinamicParams {

    private final Object originalData;

    private DinamicParams(Object originalData) {
        this.originalData = originalData;
    }

    public Object getOriginalData() {
        return originalData;
    }

    public static class Builder {

        private Object originalData;

        public Builder withOriginalData(Object originalData) {
            this.originalData = originalData;
            return this;
        }

        /**
         * Each build takes the builder's current value, so one builder can make several params.
         */
        public DinamicParams build() {
            return new DinamicParams(originalData);
        }
    }
}
