package l5;

/** Same as lambdas.ComposableLambdas (rememberComposableLambda / composableLambdaInstance) under this package's name. */
public class ComposableLambdas extends lambdas.ComposableLambdas {
    protected ComposableLambdas() {
    }
}
