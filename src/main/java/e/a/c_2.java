package e.a;

// Marks a value that is still being computed; a_2 treats it like its own sentinel.
final class c_2 {
}
