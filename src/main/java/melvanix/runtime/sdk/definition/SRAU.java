/*
 * Angular unit codes 0 to 6 taken by CreateAngularUnit, from unknown through radian and decimal
 * degree, minute and second to gon and grad.
 */
package melvanix.runtime.sdk.definition;

public enum SRAU {
	SRAU_Unknown(0), 
	SRAU_Radian(1), 
	SRAU_Decimal_Degree(2),
	SRAU_Decimal_Minute(3), 
	SRAU_Decimal_Second(4), 
	SRAU_Gon(5), 
	SRAU_Grad(6);
	
    public int type;
    private SRAU(int type){ 
        this.type = type; 
    }
}
