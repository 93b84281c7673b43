/*
 * Axis-aligned rectangle with public MinX, MaxX, MinY and MaxY bounds, set either by the
 * four-argument constructor or by Read from 32 bytes of binary input. Every overlap overload
 * compares against those same fields with inclusive bounds. The SimpleGeometry overload picks the
 * envelope or point overload by runtime type.
 */
package melvanix.runtime.sdk.core;

import java.io.DataInput;
import java.io.IOException;

import melvanix.runtime.sdk.definition.IEnvelope;

public class SimpleEnvelope extends SimpleGeometry {
    public SimpleEnvelope(){
    }
    /**
     * Scratch space for exactly four 8-byte doubles, kept on the instance and overwritten by each
     * Read call.
     */
    byte buffer[]=new byte[32];
    // Reads four little-endian doubles in the order MinX, MinY, MaxX, MaxY.
    public void Read(DataInput stream) throws IOException{
        stream.readFully(buffer);
        // Only the top byte is left unmasked because its sign-extended bits shift past bit 63; the
        // lower bytes need & 0xff, since a byte of -1 would otherwise widen to all ones and
        // corrupt the higher bytes.
        MinX=Double.longBitsToDouble( (long)(buffer[7]) << 56 |
                (long)(buffer[6] & 0xff) << 48 |
                (long)(buffer[5] & 0xff) << 40 |
                (long)(buffer[4] & 0xff) << 32 |
                (long)(buffer[3] & 0xff) << 24 |
                (long)(buffer[2] & 0xff) << 16 |
                (long)(buffer[1] & 0xff) <<  8 |
                (long)(buffer[0] & 0xff) );
        MinY=Double.longBitsToDouble( (long)(buffer[15]) << 56 |
                (long)(buffer[14] & 0xff) << 48 |
                (long)(buffer[13] & 0xff) << 40 |
                (long)(buffer[12] & 0xff) << 32 |
                (long)(buffer[11] & 0xff) << 24 |
                (long)(buffer[10] & 0xff) << 16 |
                (long)(buffer[9] & 0xff) <<  8 |
                (long)(buffer[8] & 0xff) );
        MaxX=Double.longBitsToDouble( (long)(buffer[23]) << 56 |
                (long)(buffer[22] & 0xff) << 48 |
                (long)(buffer[21] & 0xff) << 40 |
                (long)(buffer[20] & 0xff) << 32 |
                (long)(buffer[19] & 0xff) << 24 |
                (long)(buffer[18] & 0xff) << 16 |
                (long)(buffer[17] & 0xff) <<  8 |
                (long)(buffer[16] & 0xff) );
        MaxY=Double.longBitsToDouble( (long)(buffer[31]) << 56 |
                (long)(buffer[30] & 0xff) << 48 |
                (long)(buffer[29] & 0xff) << 40 |
                (long)(buffer[28] & 0xff) << 32 |
                (long)(buffer[27] & 0xff) << 24 |
                (long)(buffer[26] & 0xff) << 16 |
                (long)(buffer[25] & 0xff) <<  8 |
                (long)(buffer[24] & 0xff) );
    }
    /**
     * The parameter order is minX, maxX, minY, maxY, which is not the MinX, MinY, MaxX, MaxY order
     * that Read uses.
     */
    public SimpleEnvelope(double minX,double maxX,double minY,double maxY){
        this.MinX=minX;
        this.MaxX=maxX;
        this.MinY=minY;
        this.MaxY=maxY;
    }

    /**
     * The ranges are closed, so touching edges count as overlap: x-ranges [0,1] and [1,2] share
     * x=1 and give true.
     */
    public Boolean overlap(double gMinX,double gMaxX,double gMinY,double gMaxY){
        if(MinX>gMaxX)
            return false;
        if(MaxX<gMinX)
            return false;

        if(MinY>gMaxY)
            return false;
        if(MaxY<gMinY)
            return false;
        return true;
    }

    public Boolean overlap(SimpleGeometry g){
        // A null argument fails both instanceof tests and falls through to false.
        if(g instanceof SimpleEnvelope)
            return overlap((SimpleEnvelope) g);
        else if(g instanceof SimplePoint)
            return overlap((SimplePoint) g);
        // Any SimpleGeometry subclass other than SimpleEnvelope or SimplePoint is reported as not
        // overlapping.
        return false;
    }

    public Boolean overlap(SimpleEnvelope env){
        if(MinX>env.MaxX)
            return false;
        if(MaxX<env.MinX)
            return false;
        if(MinY>env.MaxY)
            return false;
        if(MaxY<env.MinY)
            return false;
        return true;
    }

    public Boolean overlap(SimplePoint pt){
        if(MinX>pt.X)
            return false;
        if(MaxX<pt.X)
            return false;
        if(MinY>pt.Y)
            return false;
        if(MaxY<pt.Y)
            return false;
        return true;
    }

    public Boolean overlap(double x,double y){
        if(MinX>x)
            return false;
        if(MaxX<x)
            return false;
        if(MinY>y)
            return false;
        if(MaxY<y)
            return false;
        return true;
    }

    @Override
    public Boolean overlap(IEnvelope env){
        return overlap(env.getMinX(),env.getMaxX(),env.getMinY(),env.getMaxY());
    }

    /**
     * No check keeps MinX at or below MaxX, and the default constructor leaves all four bounds at
     * 0.0 until Read fills them.
     */
    public double MinX;
    public double MaxX;
    public double MinY;
    public double MaxY;
    /**
     * This goes negative if MaxX is below MinX.
     */
    public double getWidth(){
        return MaxX-MinX;
    }
    public double getHeight(){
        return MaxY-MinY;
    }
}
