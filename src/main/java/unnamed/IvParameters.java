package unnamed;

/**
 * Key parameters together with an initialisation vector.
 */
public class IvParameters extends KeyParameters
{
    private final KeyParameters parameters;
    private final byte[] iv;

    public IvParameters(KeyParameters parameters, byte[] iv)
    {
        super(parameters.getKey());
        this.parameters = parameters;
        this.iv = iv;
    }

    public byte[] getIv()
    {
        return iv;
    }

    public KeyParameters getParameters()
    {
        return parameters;
    }
}
