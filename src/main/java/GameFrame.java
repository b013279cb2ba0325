class GameFrame {

}
