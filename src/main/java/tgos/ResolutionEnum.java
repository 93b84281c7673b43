package tgos;

//<summary>
//Screen的解析度列舉
//</summary>
public enum ResolutionEnum
{
	/**
	 * unknown is the starting value that ResourceUtility returns.
	 */
	xlarge,
    large,
    normal,
    small,
    unknown
};
