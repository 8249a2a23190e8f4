/*
 * Carries a detected address code and its display text across the event bus, wrapped in a nested
 * holder. AddressCodeHandler reads both fields and shows a fixed nationwide label when the code is
 * "000000".
 */
package com.alibaba.wireless.lstretailer.main;

public class AddressCodeChangedEvent {

    public static class DetailAddress {
        public String addressCode;
        public String addressCodeCn;

        public DetailAddress(final String addressCode, final String addressCodeCn) {
            this.addressCode = addressCode;
            this.addressCodeCn = addressCodeCn;
        }
    }

    public AddressCodeChangedEvent(final DetailAddress detailAddress) {
        this.detailAddress = detailAddress;
    }

    public DetailAddress detailAddress;

    @Override
    public String toString() {
        return "AddressCodeChangedEvent{" +
                "detailAddress=" + detailAddress +
                '}';
    }
}
