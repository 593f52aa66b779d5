/*
 * Extends a three-coordinate point with pitch, roll and heading values of the same numeric type,
 * set once in the constructor and never changed. Equality and hashing combine these three angles
 * with the inherited point's own equals and hashCode.
 */
package org.pritador.geometry;

public class CameraPoint<T extends Number> extends Point3D<T>
{
    private final T pitch;
    private final T roll;
    private final T heading;


    public CameraPoint(T x, T y, T z, T pitch, T roll, T heading)
    {
        super(x, y, z);
        this.pitch = pitch;
        this.roll = roll;
        this.heading = heading;
    }

    public T getHeading()
    {
        return heading;
    }

    public T getPitch()
    {
        return pitch;
    }

    public T getRoll()
    {
        return roll;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        // The cast is unchecked: the getClass test above proves the object is a CameraPoint, but
        // not that its type argument matches this one's.
        final CameraPoint<T> other = (CameraPoint<T>)obj;
        if (!super.equals(obj))
        {
            return false;
        }
        // An angle matches when both references are the same, including both null, or when equals
        // says so; a null angle here against a non-null one fails.
        if ((this.pitch != other.pitch) &&
                (this.pitch == null || !this.pitch.equals(other.pitch)))
        {
            return false;
        }
        if ((this.roll != other.roll) &&
                (this.roll == null || !this.roll.equals(other.roll)))
        {
            return false;
        }
        if ((this.heading != other.heading) &&
                (this.heading == null || !this.heading.equals(other.heading)))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 5;
        hash = 43 * hash + (this.pitch != null ? this.pitch.hashCode() : 0);
        hash = 43 * hash + (this.roll != null ? this.roll.hashCode() : 0);
        hash = 43 * hash + (this.heading != null ? this.heading.hashCode() : 0);
        return hash + super.hashCode();
    }

}
