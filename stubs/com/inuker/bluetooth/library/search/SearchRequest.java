/* Stand-in for the Android BLE library com.inuker.bluetooth (not served): what to scan for and how long. */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    final int leDuration;

    SearchRequest(int leDuration) {
        this.leDuration = leDuration;
    }

    public int getDuration() {
        return leDuration;
    }

    public static class Builder {
        private int leDuration;

        /** A BLE scan of this many milliseconds. */
        public Builder searchBluetoothLeDevice(int duration) {
            leDuration = duration;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(leDuration);
        }
    }
}
