package node;

/** Same as lambdas.ComposableLambdas (ComposableLambdaKt), under this package's name. */
public class ComposableLambdas extends lambdas.ComposableLambdas {
    protected ComposableLambdas() {
    }
}
