package com.ixbetia.wallpaper.hdwallpaper;

/**
 * Parses a comma-separated rule of at least eight fields. Spaces are stripped from every field,
 * and field 6 is lower-cased. Example: "5, 2, 3, 4, 0, 1, Ab, x" gives gallons 5, overlooked 1 and
 * citroen "ab".
 */
public class edwin {
    String citroen;
    String inmate;
    public edwin(String sentinelRule)
    {
        String[] ruleArray = sentinelRule.split(",");
        // Fewer than eight fields, or a non-numeric one among the first six, leaves every number 0
        // and both strings empty.
        if (ruleArray.length > 7)
        {
            if  ( isNumeric(ruleArray[0].replace(" ","")) && isNumeric(ruleArray[1].replace(" ","")) && isNumeric(ruleArray[2].replace(" ","")) && isNumeric(ruleArray[3].replace(" ","")) && isNumeric(ruleArray[4].replace(" ","")) && isNumeric(ruleArray[5].replace(" ","")))
            {
                gallons = Long.parseLong(ruleArray[0].replace(" ",""));
                omarjeet = Long.parseLong(ruleArray[1].replace(" ",""));
                campground = Long.parseLong(ruleArray[2].replace(" ",""));
                manikandan = Long.parseLong(ruleArray[3].replace(" ",""));
                overlooked = Long.parseLong(ruleArray[4].replace(" ",""));
                // The clamp to at least 1 applies only to a parsed rule. The fallback paths leave
                // overlooked at 0.
                if (overlooked < 1)
                {overlooked = 1;}
                fprintf = Long.parseLong(ruleArray[5].replace(" ",""));
                citroen = ruleArray[6].replace(" ","").toLowerCase();
                inmate = ruleArray[7].replace(" ","");
            }
            else
            {
                gallons = 0;
                omarjeet = 0;
                campground = 0;
                manikandan = 0;
                overlooked = 0;
                fprintf = 0;
                citroen = "";
                inmate = "";}
        }
        else
        {
            gallons = 0;
            omarjeet = 0;
            campground = 0;
            manikandan = 0;
            overlooked = 0;
            fprintf = 0;
            citroen = "";
            inmate = "";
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
    long gallons;
    long omarjeet;
    long campground;
    long manikandan;
    long overlooked;
    long fprintf;}
