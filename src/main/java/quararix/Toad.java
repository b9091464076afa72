package quararix;

public class Toad extends Quararix {

}
