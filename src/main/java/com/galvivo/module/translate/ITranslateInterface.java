package com.galvivo.module.translate;

/**
 * Translation engines and the answer of a translation.
 */
public interface ITranslateInterface {

    enum TranslateEngineType {
        GOOGLE("google", true);

        private final String engine;
        private final boolean supportApi;

        TranslateEngineType(String engine, boolean supportApi) {
            this.engine = engine;
            this.supportApi = supportApi;
        }

        /** The engine's name in a translate request. */
        public String getEngine() {
            return engine;
        }

        /** Whether the engine answers through the API (else the result is not shown). */
        public boolean getSupportApi() {
            return supportApi;
        }
    }

    interface OnTranslateListener {
        void onError(Exception e);

        /** source: the language found (or given), target: the language asked for. */
        void onResult(TranslateEngineType type, String source, String target, String result);
    }
}
