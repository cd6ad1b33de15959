package com.dalvomex.wallpaper.hdwallpaper;

/**
 * Ad rule parsed from a comma separated configuration line
 */
public class AdRule {

    long id;
    long minimum;
    long offset;
    long limit;
    long divisor;
    long cap;
    // Name of network serving the ad
    String networkName;
    String placement;

    /**
     * Sets up the Ad Rule based on input data string.
     * @param input Input from configuration data
     */
    public AdRule(String input) {
        // Field order: id, minimum, offset, cap, limit, divisor, network, placement. Spaces are
        // removed everywhere; fewer than eight fields zeroes all values. "1, 2, 0, 5, 0, 4, Unity,
        // g#p" gives limit 1 and network "unity".
        String[] aResult = input.split(",");
        if (aResult.length>7) {
            // The first six fields must parse as numbers; otherwise all values are zeroed.
            if (isNumeric(aResult[0].replace(" ","")) && isNumeric(aResult[1].replace(" ","")) && isNumeric(aResult[2].replace(" ","")) && isNumeric(aResult[3].replace(" ","")) && isNumeric(aResult[4].replace(" ","")) && isNumeric(aResult[5].replace(" ",""))) {
                this.id = Long.parseLong(aResult[0].replace(" ", ""));
                this.minimum = Long.parseLong(aResult[1].replace(" ", ""));
                this.offset = Long.parseLong(aResult[2].replace(" ", ""));
                this.cap = Long.parseLong(aResult[3].replace(" ", ""));
                this.limit = Long.parseLong(aResult[4].replace(" ", ""));
                if (this.limit<1) this.limit = 1;
                this.divisor = Long.parseLong(aResult[5].replace(" ", ""));
                this.networkName = aResult[6].replace(" ", "").toLowerCase();
                this.placement = aResult[7].replace(" ", "");
            } else {
                this.id = 0;
                this.offset = 0;
                this.cap = 0;
                this.limit = 0;
                this.divisor = 0;
                this.minimum = 0;
                this.networkName = "";
                this.placement = "";
            }
        } else {
            this.id = 0;
            this.offset = 0;
            this.cap = 0;
            this.limit = 0;
            this.divisor = 0;
            this.minimum = 0;
            this.networkName = "";
            this.placement = "";
        }
    }

    /**
     * Tells whether the provided String is a valid number.
     * @param strNum number provided in String format
     * @return Is number valid
     */
    public boolean isNumeric(String strNum) {
        // Accepts what Long.parseLong accepts; empty or overflowing text returns false.
        try {
            Long.parseLong(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
