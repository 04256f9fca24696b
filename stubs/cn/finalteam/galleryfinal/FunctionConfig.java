// Small working replacement of the GalleryFinal library, written for this project from its callers:
// the options of one pick (how many photos at most).
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final int mutiSelectMaxSize;

    private FunctionConfig(Builder builder) {
        this.mutiSelectMaxSize = builder.mutiSelectMaxSize;
    }

    int getMutiSelectMaxSize() {
        return mutiSelectMaxSize;
    }

    public static class Builder {
        /** No limit unless set. */
        private int mutiSelectMaxSize = Integer.MAX_VALUE;

        public Builder setMutiSelectMaxSize(int mutiSelectMaxSize) {
            this.mutiSelectMaxSize = mutiSelectMaxSize;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
