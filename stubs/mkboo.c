/* SKELETON */
int main(void) { return 0; }
