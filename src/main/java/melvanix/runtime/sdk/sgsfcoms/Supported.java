/*
 * Static lookups over the Settings tables of spatial reference definitions, by code or by name.
 * Most code lookups call Settings.Initialize when their table field is null, then delegate to
 * FindInfo and cast the result to the entry type. When no entry matches, each lookup falls back to
 * the last element of its table.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.Objects;

import melvanix.runtime.sdk.definition.SRGCS;

/*
 * Supported definition
 */
public class Supported {

    /**
     * Scans in order and returns the first non-null entry whose Code equals code; otherwise it
     * returns the last element, which may itself be null. For example, with codes [1, 2, 3] and
     * code 5, the entry with code 3 is returned.
     */
    public static SRInfo FindInfo( SRInfo[] infos, int code)
        {
            if (infos==null)
            {
                Settings.Initialize();
            }

            for (int i = 0; i < infos.length; i++)
            {
                try
                {
                    if (infos[i] != null)
                    {
                        if (infos[i].Code == code)
                        {
                            return infos[i];
                        }
                    }
                }
                catch (Exception ex)
                {

                }


            }
            return infos[infos.length - 1];
        }

    /**
     * Matches names with Objects.equals, so a null name matches an entry whose Name is null. It
     * does not initialize Settings, so the table must already be loaded.
     */
    public static SRInfo FindInfoByName( SRInfo[] infos, String name)
        {

            for (int i = 0; i < infos.length; i++)
            {
                if (infos[i] != null)
                {
                    if (Objects.equals(infos[i].Name, name))
                    {
                        return infos[i];
                    }
                }
            }
            return infos[infos.length - 1];
        }

    /**
     * The table field is read only after the initialization check, so the array passed to FindInfo
     * is the loaded one.
     */
    public static SRUInfo FindLinearUnitInfo(int code)
        {
            if (Settings.SRLUInfos == null)
            {
                Settings.Initialize();
            }
            return (SRUInfo)(FindInfo(Settings.SRLUInfos, code));
        }

    public static SRUInfo FindAngularUnitInfo(int code)
        {
            if (Settings.SRAUInfos == null)
            {
                Settings.Initialize();
            }
            return (SRUInfo)(FindInfo(Settings.SRAUInfos, code));
        }

    public static SRSInfo FindSpheroidInfo(int code)
        {
            if (Settings.SRSInfos == null)
            {
                Settings.Initialize();
            }
            return (SRSInfo)(FindInfo(Settings.SRSInfos, code));
        }

    public static SRDInfo FindDatumInfo(int code)
        {
            if (Settings.SRDInfos == null)
            {
                Settings.Initialize();
            }
            return (SRDInfo)(FindInfo(Settings.SRDInfos, code));
        }

    public static SRPMInfo FindPrimeMeridianInfo(int code)
        {
            if (Settings.SRPMInfos == null)
            {
                Settings.Initialize();
            }
            return (SRPMInfo)(FindInfo(Settings.SRPMInfos, code));
        }

    /**
     * Scans the GCS table for a matching Code, falling back through FindInfo to the last entry
     * when none matches.
     */
    public static SRGCSInfo FindGCSInfo(int code)
        {
            if (Settings.SRGCSInfos == null)
            {
                Settings.Initialize();
            }
            for (int i = 0; i < Settings.SRGCSInfos.length; i++)
            {
                if (Settings.SRGCSInfos[i] != null)
                {
                    if (Settings.SRGCSInfos[i].Code == code)
                    {
                        return (SRGCSInfo)(Settings.SRGCSInfos[i]);
                    }
                }
            }


            return (SRGCSInfo)(FindInfo(Settings.SRGCSInfos, code));
        }

    /**
     * Does not initialize Settings before reading SRGCSInfos.
     */
    public static SRGCSInfo FindGCSInfoByName(String name)
        {
            return (SRGCSInfo)(FindInfoByName(Settings.SRGCSInfos, name));
        }

    public static SRPInfo FindProjectionInfo(int code)
        {
            if (Settings.SRPInfos == null)
            {
                Settings.Initialize();
            }
            return (SRPInfo)(FindInfo(Settings.SRPInfos, code));
        }

    public static SRPInfo FindProjectionInfoByName(String name)
        {
            return (SRPInfo)(FindInfoByName(Settings.SRPInfos, name));
        }

    public static SRPCSInfo FindPCSInfo(int code)
        {
            if (Settings.SRPCSInfos == null)
            {
                Settings.Initialize();
            }
            return (SRPCSInfo)(FindInfo(Settings.SRPCSInfos, code));
        }

    public static SRPCSInfo FindPCSInfoByName(String name)
        {
            return (SRPCSInfo)(FindInfoByName(Settings.SRPCSInfos, name));
        }

    /**
     * Returns the first entry with the matching Code, or else the last element of SRGTInfos.
     */
    public static SRGTInfo FindSRGTInfo(int code)
        {
            if (Settings.SRGTInfos == null)
            {
                Settings.Initialize();
            }

            for (int i = 0; i < Settings.SRGTInfos.length; i++)
            {
                if (Settings.SRGTInfos[i] != null)
                    if (Settings.SRGTInfos[i]!=null)
                {
                    if (Settings.SRGTInfos[i].Code == code)
                    {
                        return (SRGTInfo)(Settings.SRGTInfos[i]);
                    }
                }
            }
            return Settings.SRGTInfos[Settings.SRGTInfos.length-1];
        }

    /**
     * The sgcs and tgcs arguments are ordinals into the SRGCS enum and are compared to each
     * entry's SourceGCS and TargetGCS by identity; an out-of-range ordinal throws. This method
     * does not initialize Settings.
     */
    public static SRGTInfo FindSRGTInfo2(int sgcs, int tgcs)
        {
            for (int i = 0; i < Settings.SRGTInfos.length; i++)
            {
                if (Settings.SRGTInfos[i] != null)
                {
                    if (
                        Settings.SRGTInfos[i].SourceGCS == SRGCS.values()[sgcs] &&
                        Settings.SRGTInfos[i].TargetGCS == SRGCS.values()[tgcs])
                    {
                        return (SRGTInfo)(Settings.SRGTInfos[i]);
                    }
                }
            }

            return Settings.SRGTInfos[Settings.SRGTInfos.length - 1];
        }

    public static SRPPInfo FindProjectionParameterInfo(int code)
        {
            if (Settings.SRPPInfos == null)
            {
                Settings.Initialize();
            }
            return (SRPPInfo)(FindInfo(Settings.SRPPInfos, code));
        }

    /**
     * Name lookup over the projection parameter table, with no initialization.
     */
    public static SRPPInfo FindProjectionParameterInfoByName(String name)
        {
            return (SRPPInfo)(FindInfoByName(Settings.SRPPInfos, name));
        }
}
