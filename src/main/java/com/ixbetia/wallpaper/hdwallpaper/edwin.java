package com.ixbetia.wallpaper.hdwallpaper;

/**
 * Parses a comma-separated rule of at least eight fields. Spaces are stripped from every field,
 * and field 6 is lower-cased. Example: "5, 2, 3, 4, 0, 1, Ab, x" gives maxShows 5, interval 1 and
 * network "ab".
 */
public class edwin {
    String network;
    String unitId;
    public edwin(String sentinelRule)
    {
        String[] ruleArray = sentinelRule.split(",");
        // Fewer than eight fields, or a non-numeric one among the first six, leaves every number 0
        // and both strings empty.
        if (ruleArray.length > 7)
        {
            if  ( isNumeric(ruleArray[0].replace(" ","")) && isNumeric(ruleArray[1].replace(" ","")) && isNumeric(ruleArray[2].replace(" ","")) && isNumeric(ruleArray[3].replace(" ","")) && isNumeric(ruleArray[4].replace(" ","")) && isNumeric(ruleArray[5].replace(" ","")))
            {
                maxShows = Long.parseLong(ruleArray[0].replace(" ",""));
                preAdMillis = Long.parseLong(ruleArray[1].replace(" ",""));
                maxClicks = Long.parseLong(ruleArray[2].replace(" ",""));
                offset = Long.parseLong(ruleArray[3].replace(" ",""));
                interval = Long.parseLong(ruleArray[4].replace(" ",""));
                // The clamp to at least 1 applies only to a parsed rule. The fallback paths leave
                // interval at 0.
                if (interval < 1)
                {interval = 1;}
                limit = Long.parseLong(ruleArray[5].replace(" ",""));
                network = ruleArray[6].replace(" ","").toLowerCase();
                unitId = ruleArray[7].replace(" ","");
            }
            else
            {
                maxShows = 0;
                preAdMillis = 0;
                maxClicks = 0;
                offset = 0;
                interval = 0;
                limit = 0;
                network = "";
                unitId = "";}
        }
        else
        {
            maxShows = 0;
            preAdMillis = 0;
            maxClicks = 0;
            offset = 0;
            interval = 0;
            limit = 0;
            network = "";
            unitId = "";
        }
    }
    /**
     * True only if the whole string parses as a signed long. Empty text, a decimal point or a
     * value beyond the long range returns false.
     */
    public boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }
    long maxShows;
    long preAdMillis;
    long maxClicks;
    long offset;
    long interval;
    long limit;}
